package com.prinevio.ichframework.di;

/**
 * The inbox message list answer; nothing reads its fields yet.
 */
public class MessageListApiResponse {
}
