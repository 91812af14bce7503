/*
 * Fixed service URLs for messages, activities, the forum configuration and orders. Only
 * MESSAGE_URL is visible outside the package.
 */
package com.qihoo.obfuscate;

/**
 * Addresses of the services this library asks.
 */
public final class ServerConfig {
    public static final String MESSAGE_URL = "http://msdk.example/mobile/message_list";
    static final String HUODONG_URL = "http://msdk.example/mobile/huodong";
    static final String FORUM_CONFIG_URL = "http://msdk.example/mobile/bbs_config";
    static final String ORDER_URL = "http://msdk.example/mobile/order";

    private ServerConfig() {
    }
}
