package com.norvarel.qukan;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What stubs/server prints, read as a user reads the SMS it "sends" and the code on its captcha image. */
public final class ServerLog {

    private static final List<String> lines = new ArrayList<>();

    private ServerLog() {
    }

    /** Copies everything printed from now on (once per run). */
    public static synchronized void listen() {
        if (System.out instanceof Tee) return;
        System.setOut(new Tee(System.out));
    }

    /** The last SMS code printed for the phone, or null. */
    public static String smsCode(String telephone) {
        return last(Pattern.compile("\\[sms] to " + telephone + " .*验证码 (\\d+)"));
    }

    /** The answer of the last captcha image served, or null. */
    public static String imageCode() {
        return last(Pattern.compile("\\[captcha] image \\S+: (\\d+)"));
    }

    private static synchronized String last(Pattern pattern) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher matcher = pattern.matcher(lines.get(i));
            if (matcher.find()) return matcher.group(1);
        }
        return null;
    }

    private static final class Tee extends PrintStream {
        private final StringBuilder line = new StringBuilder();

        Tee(OutputStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (ServerLog.class) {
                line.append(new String(buf, off, len, java.nio.charset.StandardCharsets.UTF_8));
                for (int end; (end = line.indexOf("\n")) >= 0; line.delete(0, end + 1)) {
                    lines.add(line.substring(0, end));
                }
            }
        }
    }
}
