/*
 * Turns a payment channel list response into a PayChannel holding the coin amount, bonus, text and
 * tips. When the response has a payment list, it also holds one ChannelInfo per entry, in server
 * order. parse copies the scalar fields, then fills a ChannelInfo for each entry and loads its
 * icon through getIconBitmap. getIconBitmap reads a raw resource holding base64 image data and
 * decodes it to a Bitmap. All values are assigned inside parse and read afterwards only through
 * getters.
 */
package com.valrovan.official.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PayChannel {
    /**
     * Each channel type string is built once, at class load, from a code-point array passed to
     * StringUtils.charImplode.
     */
    public final static String PAY_TYPE_ALIPAY = StringUtils.charImplode(new int[]{97, 108, 105, 112, 97, 121});
    public final static String PAY_TYPE_HEEPAY = StringUtils.charImplode(new int[]{104, 101, 101, 112, 97, 121});
    public final static String PAY_TYPE_YEEPAY = StringUtils.charImplode(new int[]{121, 101, 101, 112, 97, 121});
    public final static String PAY_TYPE_WECHAT = StringUtils.charImplode(new int[]{119, 101, 105, 120, 105, 110});
    public final static String PAY_TYPE_UPACP = StringUtils.charImplode(new int[]{117, 112, 97, 99, 112});

    /**
     * Stays null when the response has no payment list, so callers of getChannelList must handle
     * null as well as an empty list.
     */
    private List<ChannelInfo> channelList;
    /**
     * 乐币数量
     */
    private int lnCoin;
    /**
     * 乐币赠送数
     */
    private int lnGive;
    /**
     * 乐币文案
     */
    private String lnCoinText;
    /**
     * 乐币tips
     */
    private String lnTips;

    public int getLnCoin() {
        return lnCoin;
    }

    public int getLnGive() {
        return lnGive;
    }

    public String getLnCoinText() {
        return lnCoinText;
    }

    public String getLnTips() {
        return lnTips;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public static PayChannel parse(Context context, PayChannelListResponse response) {
        ResourcesUtil res = ResourcesUtil.get();
        PayChannel payChannel = new PayChannel();
        payChannel.lnCoin = response.data.ln_coin;
        payChannel.lnGive = response.data.ln_give;
        payChannel.lnCoinText = response.data.ln_coin_text;
        payChannel.lnTips = response.data.ln_tips;
        if (response.data.payment != null) {
            // Sized to the entry count, because exactly one ChannelInfo is added per entry.
            payChannel.channelList = new ArrayList<ChannelInfo>(response.data.payment.size());
            for (int i = 0, size = response.data.payment.size(); i < size; i++) {
                ChannelInfo channelInfo = new ChannelInfo();
                PayChannelListResponse.Payment payment = response.data.payment.get(i);
                channelInfo.identify = payment.identify;
                channelInfo.clientIdentify = payment.client_identify;
                // sdk is true only for the string "1".
                channelInfo.sdk = "1".equals(payment.is_sdk);
                channelInfo.name = payment.name;
                channelInfo.remarks = payment.remarks;
                // Every channel gets this same drawable id. The per-channel image is the bitmap
                // below, which may be null.
                channelInfo.iconResId = res.getDrawable("ln4_py_coin");
                // The icon lookup uses only the first character of identify. For example, "xyz"
                // reads raw resource ln4_py_x, so channels that share a first letter share an
                // icon.
                channelInfo.iconResBmp = getIconBitmap(res, payment.identify);
                payChannel.channelList.add(channelInfo);
            }
        }
        return payChannel;
    }

    // Reads a data-URI style raw resource and decodes the base64 part after the comma
    private static Bitmap getIconBitmap(ResourcesUtil res, String identify) {
        Bitmap iconBmp = null;
        // The whole resource is collected into one string before splitting, since the comma can
        // fall in any 2048-byte chunk.
        StringBuffer strbuf = new StringBuffer();
        InputStream in = null;
        try {
            in = res.getResources().openRawResource(res.getRaw("ln4_py_" + identify.substring(0, 1)));
            byte[] buffer = new byte[2048];
            int readint;
            // Stops when read returns -1 at the end of the stream.
            while ((readint = in.read(buffer)) > 0) {
                strbuf.append(new String(buffer, 0, readint));
            }
            // Takes the text between the first comma and any second one. With no comma, index 1
            // throws and the icon stays null.
            String icobase64 = strbuf.toString().split(",")[1];
            byte[] decodedIco = Base64.decode(icobase64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, so a null icon is possible
            // without any exception.
            iconBmp = BitmapFactory.decodeByteArray(decodedIco, 0, decodedIco.length);
        } catch (Exception e) {
            // ignored, no icon
        } finally {
            // The stream is closed on every path, including when decoding throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return iconBmp;
    }

    /**
     * Fields are private and assigned only by PayChannel.parse in this file. Other code reads them
     * through the getters only.
     */
    public static class ChannelInfo {
        /**
         * 支付方式名称
         */
        private String name;
        /**
         * 支付渠道
         */
        private String identify;
        /**
         * 客户端支付渠道标识
         */
        private String clientIdentify;
        /**
         * 备注
         */
        private String remarks;
        /**
         * 是否sdk
         */
        private boolean sdk;
        /**
         * 支付方式图标
         */
        private int iconResId;
        /**
         * 支付方式图标
         */
        private Bitmap iconResBmp;

        public String getName() {
            return name;
        }

        public String getIdentify() {
            return identify;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isSdk() {
            return sdk;
        }

        public Bitmap getIconResBmp() {
            return iconResBmp;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
