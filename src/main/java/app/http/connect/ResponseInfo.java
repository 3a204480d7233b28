/*
 * A mutable holder for a response's status code, headers, retry count and keep-alive flag, with no
 * validation of any of them.
 */
package app.http.connect;

import java.util.List;
import java.util.Map;

/**
 * 请求的一些基础信息描述体
 */
public class ResponseInfo {

    public int statusCode;

    public Map<String, List<String>> headers;

    public int retryCount;

    public boolean keepAlive;

}
