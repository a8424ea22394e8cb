/*
 * Plain request holder; all three fields start null until the caller sets them.
 */
package a8

/** Body of POST api/zipcodes/check. */
class ZipcodeRequest {
    var zipcode: String? = null
    var appid: String? = null
    var checktype: String? = null
}
