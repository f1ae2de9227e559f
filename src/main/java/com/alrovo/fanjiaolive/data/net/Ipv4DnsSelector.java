/*
 * Resolves host names for OkHttp but keeps only IPv4 addresses. Each non-empty result is cached
 * under the lower-cased host in a concurrent map, so later lookups skip the system resolver.
 * Nothing removes entries, so a cached list lasts as long as the selector.
 */
package com.alrovo.fanjiaolive.data.net;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import okhttp3.Dns;

public class Ipv4DnsSelector implements Dns {
    private Map<String, List<InetAddress>> mOverrides;

    public Ipv4DnsSelector() {
        mOverrides = new ConcurrentHashMap<>();
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> list = mOverrides.get(host.toLowerCase());
        if (list != null) {
            return list;
        }
        // On a cache miss, asks the system resolver, which throws UnknownHostException for a host
        // it cannot resolve.
        List<InetAddress> addresses = SYSTEM.lookup(host);
        // keep only IPv4 addresses
        List<InetAddress> inetAddresses = new ArrayList<>();
        // Streams need API 24, so older devices filter with a plain loop; both branches build the
        // same list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inetAddresses = addresses.stream()
                    .filter(Inet4Address.class::isInstance)
                    .collect(Collectors.toList());
        } else {
            for (InetAddress inetAddress : addresses) {
                if (inetAddress instanceof Inet4Address) {
                    inetAddresses.add(inetAddress);
                }
            }
        }
        // A host with no IPv4 address gets an empty list back, which is not cached, so the next
        // lookup resolves again.
        if (!inetAddresses.isEmpty()) {
            addOverride(host.toLowerCase(), inetAddresses);
        }
        return inetAddresses;
    }

    private void addOverride(String hostname, List<InetAddress> addresses) {
        mOverrides.put(hostname.toLowerCase(), addresses);
    }
}
