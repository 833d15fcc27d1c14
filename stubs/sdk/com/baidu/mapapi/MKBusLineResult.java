/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

/** Carries a callback's type only: the stand-in makes no such search. */
public class MKBusLineResult {
}
