package com.umeng.socialize.handler;

/** Stand-in for the sign-in SDK's Twitter handler: the app only creates it. */
public class TwitterHandler {
}
