package com.telletor.api;

/**
 * Declares no members. Nothing here builds a request or holds state.
 */
public class AccostApi {
}
