/*
 * Uses jsoup and a regex to work on img tags in HTML. One method returns the whole document with
 * images sized to fit and relative src values prefixed, one returns the rewritten src values, and
 * one returns the raw src attributes as text.
 */
package com.exception.jkao.common.util;

import com.exception.jkao.global.NetConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 类描述：解析Html的工具类
 */

public class HtmlUtil {
    public static String formatHtmlContent(String content, String url) {
        Document doc = Jsoup.parse(content);
        Elements imgs = doc.getElementsByTag("img");
        if (imgs.size() != 0) {
            for (Element element : imgs) {
                element.attr("style", "max-width:100%;height:auto;");
                if (!element.attributes().get("src").contains("http://")&&!element.attributes().get("src").contains("https://")) {
                    element.attr("src", url + element.attributes().get("src"));
                }
            }
        }
        return doc.toString();
    }

    public static List<String> getHtmlImageSrcList(String content){
        List<String> list = new ArrayList<>();
        Document doc = Jsoup.parse(content);
        Elements imgs = doc.getElementsByTag("img");
        if (imgs.size() != 0) {
            for (Element element : imgs) {
                element.attr("style", "max-width:100%;height:auto;");
                if (!element.attributes().get("src").contains("http://")&&!element.attributes().get("src").contains("https://")) {
                    // Applies the same rewrite as formatHtmlContent but with NetConstant.BASE_URL.
                    // The parsed document is then dropped, so only the returned list carries the
                    // change.
                    element.attr("src", NetConstant.BASE_URL + element.attributes().get("src"));
                }
                list.add(element.attributes().get("src"));
            }
        }
        return list;
    }

    public static List<String> getHtmlImgTagList(String content) {
        List<String> list = new ArrayList<>();
        //Pattern用于编译正则表达式
        Pattern p_image;
        Matcher m_image;

        // Group 1 captures the whole attribute, including src= and its double quotes.
        // Single-quoted or unquoted src values do not match.
        String pattern = "<img[^>]*?(src=\"[^\"]*?\")[^>]*?>";
        p_image = Pattern.compile(pattern);

        m_image = p_image.matcher(content);
        while (m_image.find()) {
            HnLogUtils.i("TAG", "被替换的标签:" + m_image.group(1));
            list.add(m_image.group(1));

        }


        return list;
    }
}
