/*
 * Builds regular-expression text from pieces and runs single searches; the spoken-number matchers
 * assemble their patterns here. The builders only return strings, and nothing is compiled until
 * findFirstMatch.
 */
package e.i.v.a.speech.parse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式匹配工具类
 */
public class RegexUtil {

	/**
	 * 对可变的字符串数组进行“或（|）”操作
	 *
	 * @param args 可变的字符串数组
	 * @return
	 */
	public static String alternatives(String... args) {

		// Example: alternatives("a","b") gives "(a)|(b)"; with no arguments the result is empty.
		StringBuffer result = new StringBuffer();

		for (String tmp : args) {
			if (!(result.length() == 0)) {
				result.append("|");
			}

			result.append("(");
			result.append(tmp);
			result.append(")");
		}
		return result.toString();
	}

	/**
	 * 对可变的字符串数组进行分组
	 *
	 * @param args 可变的字符串数组
	 * @return
	 */
	public static String groupAlternatives(String... args) {

		StringBuffer result = new StringBuffer();

		// Unlike alternatives there is no separator, so groupAlternatives("x","y") gives "(x)(y)",
		// a sequence of groups.
		for (String arg : args) {
			result.append("(");
			result.append(arg);
			result.append(")");
		}

		return result.toString();
	}

	/**
	 * The content goes inside a character class, so zeroOrMore("ab") gives "[ab]*", which matches
	 * single characters rather than the string as a unit.
	 */
	public static String zeroOrMore(String content) {
		return new StringBuffer().append("[").append(content).append("]*").toString();
	}

	public static String oneOrMore(String content) {
		return new StringBuffer().append("[").append(content).append("]+").toString();
	}

	/**
	 * 返回text字符串中符合regex正则表达式的第一个字符串
	 *
	 * @param text 被发现的字符串
	 * @param regex 正则表达式
	 * @return
	 */
	public static String findFirstMatch(String text, String regex) {

		// Compiled on every call; the result is the first match, or an empty string when there is
		// none, so callers test for emptiness rather than null.
		Pattern compile = Pattern.compile(regex);

		Matcher matcher = compile.matcher(text);

		StringBuffer buffer = new StringBuffer();

		if (matcher.find()) {

			String group = matcher.group();

			buffer.append(String.valueOf(group));
		}

		return buffer.toString();
	}

	/**
	 * 以“|”把列表中的字符串依次连接到alternative之后
	 *
	 * @param alternative
	 * @param appendList
	 * @return
	 */
	public static String joinAlternatives(String alternative, ArrayList<String> appendList) {

		StringBuffer result = new StringBuffer(alternative);

		for (String temp : appendList) {
			// The separator is added only when something comes before it: joinAlternatives("a",
			// [b, c]) gives "a|b|c", while an empty alternative gives "b|c".
			if (!(result.length() == 0)) {
				result.append("|");
			}

			result.append(temp);
		}

		return result.toString();
	}
}
