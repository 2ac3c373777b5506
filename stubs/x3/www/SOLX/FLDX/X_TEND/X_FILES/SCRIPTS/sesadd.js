// Part of the X3 ERP stand-in (stubs/x3): ajax script of the sample site SITEX (FCY SCTROO, SCTSUBREP): adds a note
// (request parameters code and text) to the session entity ESES listed by the block BLKSES; answers their number.
var wParams = JSON.parse(XTD_CTX.getHttpParams());
var wNotes = XTD_CTX.getActionEntity("ESES", true);
var wNote = wNotes.addData();
wNote.setField("SESCOD", wParams.code ? String(wParams.code[0]) : "");
wNote.setField("SESTXT", wParams.text ? String(wParams.text[0]) : "");
print(JSON.stringify({ notes: wNotes.getIterator().size() }));
