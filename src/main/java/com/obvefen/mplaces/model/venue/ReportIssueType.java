/*
 * Four kinds of venue issue, carried in VenueSearchParams.issueType.
 */
package com.obvefen.mplaces.model.venue;

public enum ReportIssueType {

    ReportIssueTypeDetailsIncorrect,
    ReportIssueTypeMisplacedOnMap,
    ReportIssueTypeDoesNotExist,
    ReportIssueTypeCannotCheckIn
}
