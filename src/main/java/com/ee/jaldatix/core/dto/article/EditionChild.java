/*
 * Holds package-private edition fields and has no constructor or accessors.
 */
package com.ee.jaldatix.core.dto.article;

public class EditionChild {

    long ID;
    String StoreKitIdentifierPublicationDate;
    String Title;
    String Description;
    String Thumbnail;
    String Price;
    String PublicationDate;

}
