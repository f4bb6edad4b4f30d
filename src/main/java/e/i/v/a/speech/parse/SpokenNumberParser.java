/*
 * Converts spoken-number text into a long. parseNumber sends the text either to parseLargeNumber
 * or to parseDigits. parseLargeNumber splits the text into hundreds, tens and units parts with the
 * nested matchers and adds their values. parseDigits reads the text one character at a time as
 * decimal digits. Each inner matcher searches with patterns assembled by RegexUtil, and a part
 * that is absent adds 0. getInstance keeps one shared instance without locking.
 */
package e.i.v.a.speech.parse;

import android.text.TextUtils;

/**
 * 数字文本解析类
 */
public class SpokenNumberParser {
	public static SpokenNumberParser instance = null;
	
	public static SpokenNumberParser getInstance(){
		if(instance == null){
			instance = new SpokenNumberParser();
		}
		return instance;
	}
	
	/**
	 * 把数字文本转为数值
	 * @param text 数字文本
	 * @return 能生成的数值
	 */
	public long parseNumber(String text){
		if(text.contains("") | text.contains("") | text.contains("") | text.contains("")){
			return parseLargeNumber(text);
		} else {
			return parseDigits(text);
		}
	}
	 
	/**
	 * 返回由百位、十位、个位组成的数字串所表示的数值
	 * @param text
	 * @return
	 */
	public final long parseLargeNumber(String text){
		text = text.replace("", "");
		
		//百位，十位，个位字符串
		HundredsMatcher hundreds = new HundredsMatcher(text);
		// The hundreds match is removed before the tens search, and both are removed before the
		// units search, so each matcher sees only what is left and no digit is counted twice.
		TensMatcher tens = new TensMatcher(text.replace(hundreds.getMatched(), ""));
		DigitMatcher digit = new DigitMatcher(text.replace(hundreds.getMatched(), "").replace(tens.getMatched(), ""));
		
		//合并各位数字
		long value = hundreds.getValue();
		value += tens.getValue();
		value += digit.getValue();
		
		return value;
	}

	/**
	 * 返回逐个字符转换得到的数值；
	 * 无法识别的字符按0计
	 * @param text
	 * @return
	 */
	public final long parseDigits(String text)
	{
		long resultValue = 0;
		
		//去除前缀
		while (text.startsWith("")){
			text = text.substring(1);
		}

		int LUint = 10;
		int beginIndex = 0;
		int endIndex = beginIndex + 1;
		//遍历字符串，转换成数字

		while(beginIndex < text.length()){
			// Each character is one decimal place: for characters read as 1, 0 and 5 the value
			// goes 1, 10, 105. An unrecognized character counts as 0 but still shifts the earlier
			// digits left.
			DigitMatcher tmpDigit = new DigitMatcher(text.substring(beginIndex,  endIndex));
			resultValue = resultValue*LUint + tmpDigit.getValue();
			beginIndex = endIndex;
			endIndex += 1;
		}
		
		return resultValue;
	}
	
	//单个数值
	public class DigitMatcher {
		public long value = 0;
		
		public long getValue() {
			return value;
		}

		public DigitMatcher(){
		}
		/**
		 * 解析单个数字，无法识别时为0
		 * @param text 待解析的文本
		 */
		public DigitMatcher(String text){
			// Empty or null text leaves value at 0, the same result as an unrecognized character.
			if(TextUtils.isEmpty(text)){
				return;
			}
			// The first pattern that finds a match wins, so when the text holds several digit
			// words, the earliest branch decides.
			if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 0;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 1;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 2;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 3;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 4;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 5;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 6;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 7;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 8;
			} else if(!TextUtils.isEmpty(RegexUtil.findFirstMatch(text, ""))){
				value = 9;
			}
		}
	}
	 
	//十位数值
	public class TensMatcher {
		public final String pattern;
		public final long multiplier = 10;
		/**
		 * Starts as an empty DigitMatcher, so getValue is 0 when no tens part is found.
		 */
		public DigitMatcher digit = new DigitMatcher();;
		public String matched = "";
		
		public long getValue() {
			return digit.getValue() * multiplier;
		}
		public String getMatched(){
			return matched;
		}
		public TensMatcher(String text){
			String otherChars = "";
			//zero or more，最少匹配0次，最多允许无限次。
			pattern = RegexUtil.groupAlternatives(
							RegexUtil.zeroOrMore(
									RegexUtil.alternatives(otherChars, "", "", "", "", "", "", "", "", "", "")
							), ""
						);
			
			matched = RegexUtil.findFirstMatch(text, pattern);	
			
			if(!TextUtils.isEmpty(matched)){
				// The last character of the match is dropped and the rest is read as the tens
				// digit; for example, a two-character match leaves one character to parse.
				String lastMatched = matched.subSequence(0, matched.length() - 1).toString();
				if(TextUtils.isEmpty(lastMatched)){
					lastMatched = "";
				}
				digit = new DigitMatcher(lastMatched); 
			}
			
		}
		
	}
	
	//百位数值
	public class HundredsMatcher {
		public final String pattern;
		public final long multiplier = 100;
		public DigitMatcher digit = new DigitMatcher() ;
		public String matched = "";
		
		public long getValue() {
			return digit.getValue() * multiplier;
		}
		public String getMatched(){
			return matched;
		}
		
		/**
		 * 解析text中的百位部分
		 *
		 * @param text 待解析的文本
		 */
		public HundredsMatcher(String text){
			//One or more,元素至少匹配一次，但允许无限次匹配。
			pattern = RegexUtil.groupAlternatives(
							RegexUtil.oneOrMore(
									RegexUtil.alternatives("", "", "", "", "", "", "", "", "", "", "")
							), ""
						);
			
			matched = RegexUtil.findFirstMatch(text, pattern);			
			
			if(!TextUtils.isEmpty(matched)){
				// As with tens, the final character of the match is removed and the rest is read
				// as the digit that is multiplied by 100.
				String lastMatched = matched.subSequence(0, matched.length() - 1).toString();
				digit = new DigitMatcher(lastMatched);
			}

		}
	}
}
