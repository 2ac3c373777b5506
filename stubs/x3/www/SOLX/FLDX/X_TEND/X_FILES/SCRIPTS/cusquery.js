// Part of the X3 ERP stand-in (stubs/x3): ajax script of the sample site SITEX: the customers whose field (request
// parameter key, default CUSCTY) matches the request parameter val, from the left list of the interface ILEFT (X3 query
// of the object CUS) called through the script context; an X3 error fails the script.
var wParams = JSON.parse(XTD_CTX.getHttpParams());
var wKey = wParams.key ? String(wParams.key[0]) : "CUSCTY";
var wVal = wParams.val ? String(wParams.val[0]) : "*";
print(XTD_CTX.callObjQuery("ILEFT", wKey + "=" + wVal, true).getResponseBody());
