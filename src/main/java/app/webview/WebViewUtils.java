/*
 * Static string helpers for a WebView: reading asset text, splitting a marked method string into
 * pieces, and loading asset text through loadUrl.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * html 工具类
 */
public abstract class WebViewUtils {


  /**
   * 从assets文件中，获取文本（跳过匹配的行）
   */
  public static String readAssetText(Context context, String assetFile) {
    // Stays null when opening or reading the asset throws, so callers get null rather than partial
    // text.
    String result = null;
    InputStream is = null;
    BufferedReader br = null;
    try {
      is = context.getAssets().open(assetFile);
      br = new BufferedReader(new InputStreamReader(is));
      StringBuilder sbResult = new StringBuilder();
      String line;
      // readLine drops line terminators, so kept lines are joined with no newline; lines fully
      // matching the decoded regex are skipped.
      do {
        line = br.readLine();
        if (line != null && !line.matches(StringDecoder.decode("")
			.intern())) {
          sbResult.append(line);
        }
      } while (line != null);
      br.close();
      is.close();
      result = sbResult.toString();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) is.close();
      } catch (IOException e) {
      }
    }
    return result;
  }

  /**
   * 获取第一部分之后的文本；以前缀开头时只去掉前缀
   */
  public static String getAfterFirstSegment(String methodUnclear) {
    // replace removes every occurrence of the tag, not only the leading one.
    String spTag = StringDecoder.decode("").intern();
    if(methodUnclear.startsWith(spTag))
    {
      methodUnclear = methodUnclear.replace(spTag,"");
      return methodUnclear;
    }
    else {
      methodUnclear = methodUnclear.replace(StringDecoder.decode("").intern(),"");
      // split takes a regex and drops trailing empty pieces.
      String[] split = methodUnclear.split(StringDecoder.decode("").intern());
      if(split.length>=2) {
        StringBuilder sb = new StringBuilder();
        // Pieces after the first are joined with no separator between them.
        for(int i=1; i<split.length; i++) {
          sb.append(split[i]);
        }
        return sb.toString();
      }
    }
    // Null when the cleaned text splits into fewer than two pieces.
    return null;
  }

  /**
   * 获取分割后的第一部分文本
   */
  public static String getFirstSegment(String methodUnclear) {
    methodUnclear = methodUnclear.replace(StringDecoder.decode("").intern(),"");
    String[] split = methodUnclear.split(StringDecoder.decode("").intern());
    // This fails only when the text is made up solely of separators, since split then returns no
    // pieces.
    if(split.length>=1) {
      return split[0];
    }
    return null;
  }

  /**
   * 移除所有标记
   */
  public static String stripAllMarkers(String input) {
    // The first removal is literal; replaceAll treats its decoded argument as a regex.
    return input.replace(StringDecoder.decode("").intern(), "").replaceAll(StringDecoder.decode("").intern(), "");
  }


  /**
   * 加载网站
   *
   * @param webView   基于网络的视图
   * @param assetFile 资产文件
   */
  public static void loadAssetIntoWebView(WebView webView, String assetFile) {
    // The asset text is appended to a decoded prefix and handed to loadUrl.
    String html = readAssetText(webView.getContext(), assetFile);
    webView.loadUrl(StringDecoder.decode("")
		.intern() + html);
  }

}
