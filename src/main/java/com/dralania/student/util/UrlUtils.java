/*
 * Appends "&" when BJUrl.parse returns a url with a non-empty parameter map, and "?" otherwise,
 * including when parsing yields null.
 */
package com.dralania.student.util;


/**
 * URL相关的逻辑的封装类
 * 例如检查url结尾添加参数连接符&或?
 */
public class UrlUtils {
    /**
     * 根据url是否已带参数,在结尾添加?或&连接符号
     * @param url 包含协议头的url字符串
     */
    public static String checkEndWith(String url){
        BJUrl bjUrl= BJUrl.parse(url);
        if(bjUrl==null){
            return url+"?";
        }
        if(bjUrl.getParameters()!=null&&!bjUrl.getParameters().isEmpty()){
            return url+"&";
        }

        return url+"?";
    }
}
