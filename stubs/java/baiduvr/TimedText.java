// Stand-in for the Baidu VR player SDK (baiduvr): one subtitle line. Not the vendor's code.
package baiduvr;

public class TimedText {
    private final String text;

    public TimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
