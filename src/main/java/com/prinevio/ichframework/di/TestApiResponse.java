package com.prinevio.ichframework.di;

/**
 * The answer of the calls that only report success (messages, template tasks, sorting); nothing
 * reads its fields yet.
 */
public class TestApiResponse {
}
