/*
 * Holds int command codes as public static final fields whose values repeat the digits in their
 * names, plus a CommandCode marker annotation. Declaration order is not numeric: 4048, 4059, 4060
 * and the run from 4021 to 4047 sit after higher values, so search the whole class before adding a
 * code to avoid a duplicate value. StatReporter2 refers to 4050 to 4053, 5999 and 8021.
 */
package com.norvarel.qukan.stats;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上报 cmd
 */
public class CommandCodes {

    /**
     * Retained only in source, so it is absent from class files and invisible at run time; it
     * declares no members or value ranges itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandCode {
    }

    /**
     * The lower series are contiguous: 1001 to 1004, 2001 to 2002 and 3001 to 3004.
     */
    public static final int CMD_1001 = 1001;

    public static final int CMD_1002 = 1002;

    public static final int CMD_1003 = 1003;

    public static final int CMD_1004 = 1004;

    public static final int CMD_2001 = 2001;

    public static final int CMD_2002 = 2002;

    public static final int CMD_3001 = 3001;

    public static final int CMD_3002 = 3002;

    public static final int CMD_3003 = 3003;

    public static final int CMD_3004 = 3004;

    public static final int CMD_4001 = 4001;

    public static final int CMD_4002 = 4002;

    public static final int CMD_4003 = 4003;

    public static final int CMD_4004 = 4004;

    public static final int CMD_4005 = 4005;

    /**
     * No 4006 is declared; this stretch runs 4001 to 4005, then 4007 to 4020.
     */
    public static final int CMD_4007 = 4007;

    public static final int CMD_4008 = 4008;

    public static final int CMD_4009 = 4009;

    public static final int CMD_4010 = 4010;

    public static final int CMD_4011 = 4011;

    public static final int CMD_4012 = 4012;

    public static final int CMD_4013 = 4013;

    public static final int CMD_4014 = 4014;

    public static final int CMD_4015 = 4015;

    public static final int CMD_4016 = 4016;

    public static final int CMD_4017 = 4017;

    public static final int CMD_4018 = 4018;

    public static final int CMD_4019 = 4019;

    public static final int CMD_4020 = 4020;

    /**
     * 8001 is declared between 4020 and 4048; the rest of the 8000 series starts at 8002 near the
     * end of the class.
     */
    public static final int CMD_8001 = 8001;

    /**
     * 4048, 4059, 4060 and then 4050 to 4058 follow out of order, with 4049 and 4056 absent.
     * StatReporter2 logs every tCmd event under CMD_4050.
     */
    public static final int CMD_4048 = 4048;

    public static final int CMD_4059 = 4059;

    public static final int CMD_4060 = 4060;

    public static final int CMD_4050 = 4050;

    public static final int CMD_4051 = 4051;

    public static final int CMD_4052 = 4052;

    public static final int CMD_4053 = 4053;

    public static final int CMD_4054 = 4054;

    public static final int CMD_4055 = 4055;

    public static final int CMD_4057 = 4057;

    public static final int CMD_4058 = 4058;

    public static final int CMD_5001 = 5001;

    public static final int CMD_5002 = 5002;

    public static final int CMD_5003 = 5003;

    public static final int CMD_5004 = 5004;

    public static final int CMD_5005 = 5005;

    public static final int CMD_5006 = 5006;

    public static final int CMD_5007 = 5007;

    public static final int CMD_5008 = 5008;

    public static final int CMD_5009 = 5009;

    public static final int CMD_5010 = 5010;

    public static final int CMD_5011 = 5011;

    public static final int CMD_5012 = 5012;

    public static final int CMD_5013 = 5013;

    public static final int CMD_5014 = 5014;

    /**
     * 5001 to 5014 are contiguous and 5999 stands apart; StatReporter2 refers to CMD_5999 only as
     * a tCmd value.
     */
    public static final int CMD_5999 = 5999;

    /**
     * The run from 4021 to 4047 is declared after the 5000 series and skips 4025.
     */
    public static final int CMD_4021 = 4021;

    public static final int CMD_4022 = 4022;

    public static final int CMD_4023 = 4023;

    public static final int CMD_4024 = 4024;

    public static final int CMD_4026 = 4026;

    public static final int CMD_4027 = 4027;

    public static final int CMD_4028 = 4028;

    public static final int CMD_4029 = 4029;

    public static final int CMD_4030 = 4030;

    public static final int CMD_4031 = 4031;

    public static final int CMD_4032 = 4032;

    public static final int CMD_4033 = 4033;

    public static final int CMD_4034 = 4034;

    public static final int CMD_4035 = 4035;

    public static final int CMD_4036 = 4036;

    public static final int CMD_4037 = 4037;

    public static final int CMD_4038 = 4038;

    public static final int CMD_4039 = 4039;

    public static final int CMD_4040 = 4040;

    public static final int CMD_4041 = 4041;

    public static final int CMD_4042 = 4042;

    public static final int CMD_4043 = 4043;

    public static final int CMD_4044 = 4044;

    public static final int CMD_4045 = 4045;

    public static final int CMD_4046 = 4046;

    public static final int CMD_4047 = 4047;

    /**
     * 8002 to 8015 skip 8012, and 8016 to 8019 and 8025 to 8028 are also absent.
     */
    public static final int CMD_8002 = 8002;

    public static final int CMD_8003 = 8003;

    public static final int CMD_8004 = 8004;

    public static final int CMD_8005 = 8005;

    public static final int CMD_8006 = 8006;

    public static final int CMD_8007 = 8007;

    public static final int CMD_8008 = 8008;

    public static final int CMD_8009 = 8009;

    public static final int CMD_8010 = 8010;

    public static final int CMD_8011 = 8011;

    public static final int CMD_8013 = 8013;

    public static final int CMD_8014 = 8014;

    public static final int CMD_8015 = 8015;

    public static final int CMD_8020 = 8020;

    /**
     * StatReporter2.reportChannelEvent passes this code to StatReporter.reportEvent.
     */
    public static final int CMD_8021 = 8021;

    public static final int CMD_8022 = 8022;

    public static final int CMD_8023 = 8023;

    public static final int CMD_8024 = 8024;

    public static final int CMD_8029 = 8029;

    public static final int CMD_8030 = 8030;

    /**
     * 8101 and 8102 close the class, with no codes between 8030 and 8101.
     */
    public static final int CMD_8101 = 8101;

    public static final int CMD_8102 = 8102;


}
