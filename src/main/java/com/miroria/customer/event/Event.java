/*
 * Defines the event types sent over the greenrobot EventBus. Several have no fields and act only
 * as signals. The others hold one or two values set in the constructor and read through getters.
 * AccountOrderFragment subscribes to RefreshOrderList and LoginRefreshEvent, and it posts
 * FinishActivity(true) and then ToMainHome.
 */
package com.miroria.customer.event;

import com.miroria.customer.bean.OrderConfirmInfo;

public class Event {

    public static class ToMainHome {
    }

    public static class ToMainCart {
    }


    /**
     * Both values come only from the constructor, and addressInfo is stored as given, including
     * null.
     */
    public static class RefreshAddressInfo {

        private boolean addressChanged;

        private boolean defaultAddress;

        private OrderConfirmInfo.AddressInfo addressInfo;

        public RefreshAddressInfo(boolean defaultAddress, OrderConfirmInfo.AddressInfo addressInfo) {
            this.defaultAddress = defaultAddress;
            this.addressInfo = addressInfo;
        }

        public boolean getDefaultAddress() {
            return this.defaultAddress;
        }

        public OrderConfirmInfo.AddressInfo getAddressInfo() {
            return this.addressInfo;
        }
    }


    public static class RefreshFlagShip {
    }

    public static class RefreshTokenEvent {
        /**
         * Set only by the constructor and there is no setter, so the value stays fixed once the
         * event exists.
         */
        private boolean refreshed;

        public boolean getRefreshed() {
            return refreshed;
        }

        public RefreshTokenEvent(boolean refreshed) {
            this.refreshed = refreshed;
        }
    }

    public static class LoginRefreshEvent {
    }

    public static class FinishActivity {

        /**
         * AccountOrderFragment always posts this with true, immediately before it posts
         * ToMainHome.
         */
        private boolean finishAll;

        public FinishActivity(boolean finishAll) {
            this.finishAll = finishAll;
        }

        public boolean getFinishAll() {
            return this.finishAll;
        }
    }

    public static class CloseAppEvent {
    }

    /**
     * UpdateAppService's APK download as it goes: the percent done, or -1 when it failed.
     */
    public static class DownloadProgress {
        private int percent;

        public DownloadProgress(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return this.percent;
        }
    }

    public static class RefreshOrderList {
    }

    public static class ToLogin {
    }

    public static class FilterData {
        /**
         * Kept exactly as the constructor received it, with no parsing or checks.
         */
        private String data;

        public FilterData(String data) {
            this.data = data;
        }

        public String getData() {
            return this.data;
        }
    }
}
