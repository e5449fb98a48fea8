// Stand-in for VasDolly's ChannelReaderUtil: a small working reader. The channel is the text of the
// entry "META-INF/vasdolly_channel" in the app's own package file (a zip); null when there is no
// such entry, it is empty, or the file can't be read.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import standin.Reported;

public final class ChannelReaderUtil {
    public static final String CHANNEL_ENTRY = "META-INF/vasdolly_channel";

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String channel = null;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(CHANNEL_ENTRY);
            if (entry != null) {
                try (InputStream in = apk.getInputStream(entry)) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    channel = text.isEmpty() ? null : text;
                }
            }
        } catch (Exception e) {
            channel = null;
        }
        Reported.add("VasDolly", "ChannelReaderUtil.getChannel", channel);
        return channel;
    }
}
