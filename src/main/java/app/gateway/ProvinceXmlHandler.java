/*
 * A SAX handler that builds a province, city and district tree from nested start tags. Each new
 * province or city is remembered, so later children attach to the most recently opened parent.
 * Document order therefore matters.
 */
package app.gateway;

import com.velnorio.model.City;
import com.velnorio.model.District;
import com.velnorio.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads asset location/&lt;country code&gt;.xml: &lt;provinces&gt;&lt;province name=""&gt;&lt;city
 * name="" owm_id=""&gt;&lt;district name="" zip=""/&gt;... Every city needs at least one district.
 */
public class ProvinceXmlHandler extends DefaultHandler {
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Holds the last province seen. A city tag before any province would dereference null here.
     */
    private Province province;
    /**
     * Holds the last city seen, so a district tag before any city would dereference null.
     */
    private City city;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (qName) {
            case "province":
                province = new Province(attributes.getValue("name"));
                provinceList.add(province);
                break;
            case "city":
                city = new City(attributes.getValue("name"), attributes.getValue("owm_id"));
                province.getCityList().add(city);
                break;
            case "district":
                // Only the district's zip is read.
                city.getDistrictList().add(new District(attributes.getValue("zip")));
                break;
        }
    }

    /**
     * The live list built during parsing, complete once parse returns.
     */
    public List<Province> getProvinceList() {
        return provinceList;
    }
}
