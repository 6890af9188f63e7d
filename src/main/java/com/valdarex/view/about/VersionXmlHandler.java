/*
 * SAX handler that builds a VersionInfo from a feed in which a version element is followed by name
 * and code elements. Each new version element replaces the previous one, so the last one in the
 * document is returned. Text is captured per element and applied when the matching end tag
 * arrives.
 */
package com.valdarex.view.about;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class VersionXmlHandler extends DefaultHandler {
    
    private Boolean inText;
    private String currentText;
    private VersionInfo latestVersion;
    
    public VersionInfo getLatestVersion() {
        return latestVersion;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        inText = true;
        // Matched case-sensitively here, while name and code below match in any case. name and
        // code must come after a version element, because latestVersion is null until one is seen.
        if (localName.equals("version")) {
            latestVersion = new VersionInfo();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Clearing the flag here means whitespace after a closing tag is never captured.
        inText = false;
        if (localName.equalsIgnoreCase("name")) {
            latestVersion.setName(currentText);
        } else if (localName.equalsIgnoreCase("code")) {
            latestVersion.setCode(currentText);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
        // Only the first text chunk after an opening tag is kept
        if (inText) {
            currentText = new String(ch, start, length);
            inText = false;
        }
    }
}
