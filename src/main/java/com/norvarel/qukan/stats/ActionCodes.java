/*
 * Holds int codes as public static final fields whose values repeat the digits in their names,
 * plus ActionCode, a marker annotation with no members.
 */
package com.norvarel.qukan.stats;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上报 action
 */
public class ActionCodes {

    /**
     * SOURCE retention means the compiler drops this annotation, so it has no effect at run time
     * and cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionCode {
    }

    /**
     * Values come in groups by hundreds: 100, 201 to 218, 301 to 303, 401, 501, 601 to 604, 701 to
     * 702, 801 to 802, and 900. StatReporter2 writes the literals 211 and 401 as metric values;
     * they equal CODE_211 and CODE_401 here, so changing these constants does not change what it
     * sends.
     */
    public static final int CODE_100 = 100;

    public static final int CODE_201 = 201;

    public static final int CODE_202 = 202;

    public static final int CODE_203 = 203;

    public static final int CODE_204 = 204;

    public static final int CODE_205 = 205;

    public static final int CODE_206 = 206;

    public static final int CODE_207 = 207;

    public static final int CODE_208 = 208;

    public static final int CODE_209 = 209;

    public static final int CODE_210 = 210;

    public static final int CODE_211 = 211;

    public static final int CODE_212 = 212;

    public static final int CODE_213 = 213;

    public static final int CODE_214 = 214;

    public static final int CODE_215 = 215;

    public static final int CODE_216 = 216;

    public static final int CODE_217 = 217;

    public static final int CODE_218 = 218;

    public static final int CODE_301 = 301;

    public static final int CODE_302 = 302;

    public static final int CODE_303 = 303;

    public static final int CODE_401 = 401;

    public static final int CODE_501 = 501;

    public static final int CODE_601 = 601;

    public static final int CODE_602 = 602;

    public static final int CODE_603 = 603;

    public static final int CODE_604 = 604;

    public static final int CODE_701 = 701;

    public static final int CODE_702 = 702;

    public static final int CODE_801 = 801;

    public static final int CODE_802 = 802;

    public static final int CODE_900 = 900;


}
