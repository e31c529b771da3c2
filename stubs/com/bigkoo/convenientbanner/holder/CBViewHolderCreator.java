// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served by Maven Central): only
// the members this app calls.
// Gives a new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
