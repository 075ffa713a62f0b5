/*
 * Builds a digits-only name from the first non-loopback IPv4 address, the current time to the
 * millisecond and a random suffix. It works through an eager singleton that holds one Random.
 */
package com.drarivia.user.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * 由本机 IP、时间和随机数生成不重复的文件名
 */
public class IpTimeStamp {
    private static IpTimeStamp instance = new IpTimeStamp();
    private Random random = new Random();

    public static IpTimeStamp getInstance() {
        return instance;
    }

    /**
     * 如 IP 192.168.1.5 得到 "192168001005" + "20160511143025123" + 3 位随机数
     */
    public String getIpTimeRand() {
        StringBuilder sb = new StringBuilder();
        for (String part : getIp().split("\\.")) {
            // Each octet is zero-padded to three digits, so any IPv4 address gives 12 digits and
            // the whole result 32.
            sb.append(String.format("%03d", Integer.parseInt(part)));
        }
        sb.append(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        // nextInt(1000) gives 0 to 999, padded to three digits.
        sb.append(String.format("%03d", random.nextInt(1000)));
        return sb.toString();
    }

    private String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first match in interface enumeration order wins; IPv6 and loopback
                    // addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no match or any error, the loopback address is used, which yields "127000000001".
        return "127.0.0.1";
    }
}
