package com.prinevio.ichframework.network_new.apiresponse;

/**
 * The provisioned plan-of-care templates answer; nothing reads its fields yet.
 */
public class CarePlanTestListApiResponse {
}
