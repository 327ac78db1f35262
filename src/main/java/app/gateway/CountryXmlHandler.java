/*
 * A SAX handler that collects one Country per "country" start tag, taking its name, name_cn and
 * code attributes; missing attributes become null.
 */
package app.gateway;

import com.velnorio.model.Country;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads asset location/country.xml: &lt;countries&gt;&lt;country name="" name_cn="" code=""/&gt;...
 */
public class CountryXmlHandler extends DefaultHandler {
    private List<Country> countryList = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Compares qName only, so a prefixed or differently cased tag is skipped.
        if (qName.equals("country"))
            countryList.add(new Country(attributes.getValue("name"), attributes.getValue("name_cn"), attributes.getValue("code")));
    }

    /**
     * Returns the live list filled during parsing, not a copy, so read it after parse returns.
     */
    public List<Country> getCountryList() {
        return countryList;
    }
}
