/*
 * Lets a caller-supplied handler see every HTML tag, with its attributes, while Html.fromHtml
 * builds the styled text. A leading dummy tag makes Html call handleTag once with its XMLReader.
 * At that point the instance installs itself as the reader's ContentHandler and keeps the original
 * as wrapped. After that, each element start and end reaches the caller's handler first, and
 * tagStatus records whether that element was claimed. Every other event is forwarded unchanged, so
 * Html keeps writing into the shared Editable.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * Html.fromHtml 的包装：接管解析器的 ContentHandler，让 TagHandler 收到每个标签及其属性；
 * TagHandler 返回 true 的标签不再交给 Html 默认处理
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    /**
     * Returning true from an opening call keeps Html from processing that element. Closing calls
     * get null attributes, and their result is ignored.
     */
    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * Each call needs a fresh instance because wrapped, text and tagStatus hold the state of a
     * single parse.
     */
    public static Spanned buildSpannedText(String html, TagHandler handler) {
        // 开头的未知标签让 Html 调用 handleTag，借此替换 ContentHandler
        return Html.fromHtml("<inject/>" + html, null, new HtmlParser(handler));
    }

    /**
     * Matches local names without regard to case, and the first match wins among duplicates.
     * Returns null for null attributes, as in closing calls, or when nothing matches.
     */
    public static String getValue(Attributes attributes, String name) {
        if (attributes == null) {
            return null;
        }
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            if (name.equalsIgnoreCase(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    private final TagHandler handler;
    private ContentHandler wrapped;
    /**
     * The Editable that Html writes into, captured at the swap so the caller's handler edits the
     * same text.
     */
    private Editable text;
    /**
     * Holds one entry per open element, pushed at start and popped at end, so nesting pairs each
     * end with its own start.
     */
    private final ArrayDeque<Boolean> tagStatus = new ArrayDeque<>();

    private HtmlParser(TagHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call, from the injected tag, performs the swap. Later calls come from the
        // wrapped handler for unclaimed unknown tags and do nothing.
        if (wrapped == null) {
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // <inject> 的结束标签交给原 handler
            tagStatus.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The caller's handler sees the opening tag before Html does, and can claim it.
        boolean handled = handler.handleTag(true, localName, text, attributes);
        tagStatus.addLast(handled);
        if (!handled) {
            wrapped.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A claimed element's end is kept from Html as well, matching its skipped start.
        if (!tagStatus.removeLast()) {
            wrapped.endElement(uri, localName, qName);
        }
        // The closing call comes after Html has closed the element, and it is made whether or not
        // the tag was claimed.
        handler.handleTag(false, localName, text, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // This and the remaining callbacks forward unchanged to the original handler.
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
