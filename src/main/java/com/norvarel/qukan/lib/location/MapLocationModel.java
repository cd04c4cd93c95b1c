package com.norvarel.qukan.lib.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One location fix and its address, built with newBuilder().
 */
public class MapLocationModel implements Parcelable {
    private double longitude;
    private double latitude;
    private float accuracy;
    private double altitude;
    private float speed;
    private float bearing;
    private String buildingId;
    private String floor;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String cityCode;
    private String adCode;
    private String poiName;
    private String aoiName;
    private String locationType;
    private String locationDetail;

    private MapLocationModel() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The fields under the keys of the location report.
     */
    public Map<String, Object> buildReportModel() {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("longitude", longitude);
        report.put("latitude", latitude);
        report.put("accuracy", accuracy);
        report.put("altitude", altitude);
        report.put("speed", speed);
        report.put("bearing", bearing);
        report.put("building_id", buildingId);
        report.put("floor", floor);
        report.put("address", address);
        report.put("country", country);
        report.put("province", province);
        report.put("city", city);
        report.put("district", district);
        report.put("street", street);
        report.put("street_num", streetNum);
        report.put("city_code", cityCode);
        report.put("ad_code", adCode);
        report.put("poi_name", poiName);
        report.put("aoi_name", aoiName);
        report.put("location_type", locationType);
        report.put("location_detail", locationDetail);
        return report;
    }

    public static class Builder {
        private final MapLocationModel model = new MapLocationModel();

        public Builder longitude(double longitude) {
            model.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            model.latitude = latitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            model.accuracy = accuracy;
            return this;
        }

        public Builder altitude(double altitude) {
            model.altitude = altitude;
            return this;
        }

        public Builder speed(float speed) {
            model.speed = speed;
            return this;
        }

        public Builder bearing(float bearing) {
            model.bearing = bearing;
            return this;
        }

        public Builder buildingId(String buildingId) {
            model.buildingId = buildingId;
            return this;
        }

        public Builder floor(String floor) {
            model.floor = floor;
            return this;
        }

        public Builder address(String address) {
            model.address = address;
            return this;
        }

        public Builder country(String country) {
            model.country = country;
            return this;
        }

        public Builder province(String province) {
            model.province = province;
            return this;
        }

        public Builder city(String city) {
            model.city = city;
            return this;
        }

        public Builder district(String district) {
            model.district = district;
            return this;
        }

        public Builder street(String street) {
            model.street = street;
            return this;
        }

        public Builder streetNum(String streetNum) {
            model.streetNum = streetNum;
            return this;
        }

        public Builder cityCode(String cityCode) {
            model.cityCode = cityCode;
            return this;
        }

        public Builder adCode(String adCode) {
            model.adCode = adCode;
            return this;
        }

        public Builder poiName(String poiName) {
            model.poiName = poiName;
            return this;
        }

        public Builder aoiName(String aoiName) {
            model.aoiName = aoiName;
            return this;
        }

        public Builder locationType(String locationType) {
            model.locationType = locationType;
            return this;
        }

        public Builder locationDetail(String locationDetail) {
            model.locationDetail = locationDetail;
            return this;
        }

        public MapLocationModel build() {
            return model;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeFloat(accuracy);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeString(buildingId);
        dest.writeString(floor);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNum);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeString(poiName);
        dest.writeString(aoiName);
        dest.writeString(locationType);
        dest.writeString(locationDetail);
    }

    protected MapLocationModel(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
        accuracy = in.readFloat();
        altitude = in.readDouble();
        speed = in.readFloat();
        bearing = in.readFloat();
        buildingId = in.readString();
        floor = in.readString();
        address = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNum = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
        poiName = in.readString();
        aoiName = in.readString();
        locationType = in.readString();
        locationDetail = in.readString();
    }

    public static final Creator<MapLocationModel> CREATOR = new Creator<MapLocationModel>() {
        @Override
        public MapLocationModel createFromParcel(Parcel in) {
            return new MapLocationModel(in);
        }

        @Override
        public MapLocationModel[] newArray(int size) {
            return new MapLocationModel[size];
        }
    };
}
