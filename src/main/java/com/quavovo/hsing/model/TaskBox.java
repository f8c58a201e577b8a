package com.quavovo.hsing.model;

/** The answer to opening a family task box; its success is what the family page uses. */
public class TaskBox {
}
