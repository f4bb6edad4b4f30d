package app.core.pro.feature.speech.parse;

import java.util.ArrayList;
import java.util.List;

import e.i.v.a.speech.parse.SpokenNumberParser;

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

        /** The number the order word says (1 for the first item), or 0 when it says none. */
        public int getOrderId() {
            if (orderWord == null || orderWord.isEmpty()) {
                return 0;
            }
            if (orderWord.trim().matches("[0-9]{1,9}")) {
                return Integer.parseInt(orderWord.trim()); // Android's recognizer writes a spoken number in digits
            }
            long number = SpokenNumberParser.getInstance().parseNumber(orderWord);
            return number > 0 && number <= Integer.MAX_VALUE ? (int) number : 0;
        }
    }
}
