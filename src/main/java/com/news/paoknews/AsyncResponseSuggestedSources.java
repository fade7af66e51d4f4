package com.news.paoknews;

/**
 * Told by SuggestedSourcesAsync when the suggestion has been sent.
 */
public interface AsyncResponseSuggestedSources {
    void SuggestedSourcesInserted();
}
