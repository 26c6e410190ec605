package io.rong.imlib.model;

/** Stand-in for the IM kit's customer-service modes. */
public enum CustomServiceMode {
    CUSTOM_SERVICE_MODE_NO_SERVICE, CUSTOM_SERVICE_MODE_ROBOT, CUSTOM_SERVICE_MODE_HUMAN,
    CUSTOM_SERVICE_MODE_HUMAN_FIRST
}
