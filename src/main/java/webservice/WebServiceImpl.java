package webservice;

/**
 * 网页服务：网页用系统 WebView 显示
 */
public class WebServiceImpl {
}
