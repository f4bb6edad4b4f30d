package app.core.pro.feature.speech.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * What a recognised utterance dispatches to the speech listeners: the result and the commands
 * found in it.
 */
public class SpeechData {

    /** One recognised utterance and the command attributes parsed from it, in order. */
    public static class SpeechResult {
        private final List<Object> arrCmdAtt = new ArrayList<>();

        public List<Object> getArrCmdAtt() {
            return arrCmdAtt;
        }
    }

    /** One command in an utterance: its spoken order word. */
    public static class CommandAttribute {
        private final String orderWord;

        public CommandAttribute(String orderWord) {
            this.orderWord = orderWord;
        }

        public String getOrderWord() {
            return orderWord;
        }
    }
}
