package com.norvarel.qukan.model;

/**
 * A sign-in done for the user: the day of the run (continuation, from 1) and the coins of each
 * day of the run.
 */
public class PassiveSignInModel {
    public int continuation;
    private int[] sign_model;

    public int[] getSignModelArray() {
        return sign_model;
    }
}
