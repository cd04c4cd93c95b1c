package com.norvarel.qukan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.media.TemplateDownloader;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 本地模板页：url符合启动配置下发的规则时，用下载好的模板（TemplateDownloader）渲染页面，
 * 模板中的findText替换为页面url；collectRate为符合规则的页面中使用模板的百分比。
 */
public class PageCache {

    private static int collectRate;
    private static String urlRule;
    private static String findText;
    private static String templatePath;

    private static final Random random = new Random();

    private final CustomWebView webView;

    public PageCache(CustomWebView webView) {
        this.webView = webView;
    }

    public static void save(Context context, int collectRate, String urlRule, String findText) {
        PageCache.collectRate = collectRate;
        PageCache.urlRule = urlRule;
        PageCache.findText = findText;
        PageCache.templatePath = TemplateDownloader.getTemplatePath(context);
    }

    /**
     * False until the start config gave a rule and the template is downloaded.
     */
    public static boolean matchesUrlRule(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlRule) || TextUtils.isEmpty(findText)
                || templatePath == null || !new File(templatePath).exists()) {
            return false;
        }
        try {
            if (!Pattern.compile(urlRule).matcher(url).find()) {
                return false;
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return false;
        }
        return random.nextInt(100) < collectRate;
    }

    /**
     * An unreadable template falls back to loading the url itself.
     */
    public void loadTemplate(String url) {
        try {
            String html = readTemplate().replace(findText, url);
            webView.getWeb().loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
        } catch (IOException e) {
            e.printStackTrace();
            webView.getWeb().loadUrl(url);
        }
    }

    private static String readTemplate() throws IOException {
        InputStream in = new FileInputStream(templatePath);
        try {
            byte[] data = new byte[(int) new File(templatePath).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }
}
