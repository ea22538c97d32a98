package com.tencent.bugly.sse;

/**
 * sse事件内容解析
 */
public interface ISseContentParser {
    /**
     * 根据event type类型，内容等参数解析可读文本字符串
     *
     * @param eventType 事件类型
     * @param content   事件内容等
     * @return 解析后文本字符串
     */
    String parser(String eventType, String content);
}
