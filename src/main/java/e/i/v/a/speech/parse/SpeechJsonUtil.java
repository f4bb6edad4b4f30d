/*
 * Turns word lists into the user-word JSON for the recognizer and pulls text out of recognition
 * and translation JSON replies. Each method catches every exception, prints it and returns what it
 * has built so far or an empty string, so callers never see a parse error.
 */
package e.i.v.a.speech.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechJsonUtil {

    /**
     * 构建自定义热词（userword）JSON
     * @param wordList 自定义热词
     */
    public static String buildUserWordJson(ArrayList<String>... wordList) {
        // All lists are merged in argument order, duplicates kept, into one words array under a
        // single entry of the userword array; for example lists [a] and [b] give words ["a","b"].
        ArrayList<String> allwordList = new ArrayList<String>();

        for (int i = 0; i < wordList.length; i++) {
            allwordList.addAll(wordList[i]);
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            JSONArray jsonDatas = new JSONArray(allwordList);
            JSONObject sub_jsonObject = new JSONObject();
            sub_jsonObject.put("name", "");
            sub_jsonObject.put("words", jsonDatas);
            jsonArray.put(sub_jsonObject);

            jsonObject.put("userword", jsonArray);

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String parseResultText(String mResults) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(mResults);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("");
            // Text from each element is appended in order; if parsing fails partway, the pieces
            // found before the failure are still returned.
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    public static String parseTransResult(String jsonData, String tag) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);

            String errorCode = joResult.optString("");

            // When the status field is not "0", the errmsg field is returned instead of a
            // translation, so the caller gets a string in both cases and cannot tell an error from
            // a result by type.
            if (!errorCode.equals("0")) {
                return joResult.optString("errmsg");
            }

            // tag chooses which field of trans_result is returned.
            JSONObject transResult = joResult.optJSONObject("trans_result");
            ret.append(transResult.optString(tag));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }
}
