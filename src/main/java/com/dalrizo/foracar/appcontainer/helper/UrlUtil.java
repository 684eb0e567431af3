/*
 * Builds absolute page URLs from an entry URL and a path. getOrigin gives the scheme, host and any
 * explicit port, and getDirectory gives the entry's path up to its last slash. resolveUrl joins
 * them with the rest path after resolving its leading ./ and ../ steps.
 */
package com.dalrizo.foracar.appcontainer.helper;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class UrlUtil {
    public static String getOrigin(String url) {
        try {
            URL childUrl = new URL(url);
            //getPort如果没有明确指定则返回-1，与getDefaultPort不同
            return childUrl.getPort() < 0
                    ? childUrl.getProtocol() + "://" + childUrl.getHost()
                    : childUrl.getProtocol() + "://" + childUrl.getHost() + ":" + childUrl.getPort();
        } catch (Exception e) {
            // Null, relative or malformed input gives an empty origin, which makes resolveUrl
            // produce a bare path.
            return "";
        }
    }

    /**
     * 进行Url分析，并合并入口地址，变成完整的地址
     *
     * @param entry     访问的是哪个域地址
     * @param restPath  这里可以认为是最终访问的地址，或者是待处理地址
     * @return
     */
    public static String resolveUrl(String entry, String restPath) {
        String myEntry = entry;
        // Collapsing "//" also touches any scheme inside restPath, so it must be a path, not a
        // full URL.
        String myRestPath = StringUtils.replace(restPath, "//", "/");
        if (StringUtils.endsWith(myEntry, "/")) {
            // Only the origin uses the trimmed entry; the directory below is taken from the
            // untrimmed one.
            myEntry = StringUtils.removeEnd(myEntry, "/");
        }

        String origin = getOrigin(myEntry);
        if (StringUtils.startsWith(myRestPath, "/")) {
            return origin + myRestPath;
        }

        //相对路径基于entry所在目录 (an entry ending in "/" is itself the directory)
        String parsingPath = getDirectory(entry);
        //逐级处理./和../，得到最终访问路径
        while (StringUtils.startsWithAny(myRestPath, "./", "../")) {
            if (StringUtils.startsWith(myRestPath, "./")) {
                myRestPath = StringUtils.removeStart(myRestPath, "./");
            } else if (StringUtils.startsWith(myRestPath, "../")) {
                myRestPath = StringUtils.removeStart(myRestPath, "../");
                parsingPath = StringUtils.substring(parsingPath,0 , StringUtils.lastIndexOf(parsingPath, "/"));
            }
        }

        // The slash is added only when the directory lacks one, so an empty directory gives origin
        // + "/" + rest.
        return origin + parsingPath + (StringUtils.endsWith(parsingPath, "/") ? "" : "/") + myRestPath;
    }

    /**
     * 获取目录，eg.http://www.baidu.com/a/b/c，这样就只会返回/a/b
     * 结果不包括域名，没有路径或无法解析时返回空字符串
     *
     * @param url 完整的Url
     * @return 最后一个/之前的路径部分
     */
    public static String getDirectory(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        String origin = getOrigin(url);
        if (StringUtils.isEmpty(origin)) {
            return "";
        }

        //下面应该得到有目录结构的path rul,eg.例如/a/b/c.html,/a/b/xxx/c.html
        url = StringUtils.removeStart(url, origin);
        //这里先要判断是否有/，才能进行substring
        int indexEnd = StringUtils.lastIndexOf(url, "/");
        if (indexEnd >= 0) {
            //得到目录结构,例如/a/b,/a/b/xxx
            return StringUtils.substring(url, 0, indexEnd);
        } else {
            return "";
        }
    }
}
