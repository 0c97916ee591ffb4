/*
 * Request states; listings treat UNREAD and READ as open.
 */
package nl.nordetix.promotion_requester;

public enum RequestStatus
{
	UNREAD,
	READ,
	ACCEPTED,
	DENIED;
}
