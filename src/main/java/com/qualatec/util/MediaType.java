package com.qualatec.util;

/**
 * Types of media files that can be created in public external storage.
 */
public enum MediaType {PICTURE, RECORDING}
