/*
 * Serves the local channel lists over HTTP on a fixed port through NanoHTTPD. serve picks an
 * action from the request method and path, runs it on ChannelStore, then answers with
 * exportChannels as JSON. getAddress builds the URL a user types to reach it, using the device's
 * IPv4 address. PlayerActivity's data menu creates and starts it, and its onDestroy stops it.
 */
package cn.ixvonex.player;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;

import cn.ixvonex.player.channel.ChannelStore;
import fi.iki.elonen.NanoHTTPD;

/**
 * The backend (后台): lists, saves, deletes and clears the local channel lists over HTTP. Every
 * route answers with the lists as they stand after it; a save that fails answers an error.
 */
public class BackendServer extends NanoHTTPD {
    public static final int PORT = 8866;

    public BackendServer() {
        super(PORT);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.POST) {
                // For a POST form, parseBody must run before getParms; the map receives any
                // uploaded file parts, which are not used. Every POST counts as a save, whatever
                // its path.
                session.parseBody(new HashMap<String, String>());
                if (!ChannelStore.saveChannel(session.getParms().get("name"), session.getParms().get("content"))) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "save failed");
                }
            } else if (session.getUri().equals("/delete")) {
                // A missing or non-numeric id makes parseInt throw, and the catch below turns that
                // into 400 with the exception text.
                ChannelStore.deleteChannelFile(Integer.parseInt(session.getParms().get("id")));
            } else if (session.getUri().equals("/clear")) {
                ChannelStore.clearChannels();
                // Only clearing tells the player to rebuild its list, with a toast.
                PlayerActivity.notifyChannelsChanged(true);
            }
            // Each successful route, and any other request, answers with the full current lists.
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                    ChannelStore.exportChannels().toString());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /**
     * http://<this device's address>:<port>/
     */
    public String getAddress() {
        String host = "localhost";
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // The last non-loopback IPv4 address found wins. With none, or if enumeration
                    // throws, the host stays localhost.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        host = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://" + host + ":" + PORT + "/";
    }
}
