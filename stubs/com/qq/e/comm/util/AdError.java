// Stand-in for the ad SDK's error type (the ad SDK is not served): the ad stand-ins serve no ad.
package com.qq.e.comm.util;

public class AdError {
}
