package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): the description of a newer version. The
 * stand-in never finds one (see UmengUpdateAgent).
 */
public class UpdateResponse {
}
