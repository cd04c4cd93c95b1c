package com.norvarel.qukan.model;

/**
 * Reply to a live share report; the client reads nothing from it.
 */
public class LiveShareModel {
}
