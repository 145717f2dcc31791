package com.valrovan.sdk.common;

/**
 * Empty marker class.
 */
class EmptyMarker {}
