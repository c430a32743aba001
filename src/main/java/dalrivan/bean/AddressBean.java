/*
 * Bean that extends BaseBean and carries a list of address entries. Each entry has a province,
 * city, district, detail line and coordinates, all kept as strings with plain getters and setters.
 */
package dalrivan.bean;

import java.util.List;

/**
 * 店铺地址，city 为空表示尚未设置
 */
public class AddressBean extends BaseBean {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        private String province;
        private String city;
        private String district;
        /**
         * 详细地址
         */
        private String detail;
        /**
         * Latitude and longitude are stored as text, so callers must parse them before doing any
         * arithmetic.
         */
        private String latitude;
        private String longitude;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
