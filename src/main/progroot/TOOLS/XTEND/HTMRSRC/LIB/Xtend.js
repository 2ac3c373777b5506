/*
 * Xtend.js: the browser functions called by the pages the Xtend server builds: the dynamic links (xtdDoDlk,
 * xtdDoSubmit), the popups (xtdOpenPopUp), the report and trace tools (xtdRptShowhide, xtdSetDisplayId; XTENDAJAX.updateId,
 * the list of the HTTP requests refreshed) and the report banner put at the top of the body (xtdFirstChildElmt,
 * xtdInsertElmtFirst).
 *
 * A page holds the form XTENDFORM (posted to the page servlet), its hidden field XTDXML and the span "xtdctx": the
 * remote context written by the server, an XML document whose '<' and '>' are written "~lt;" and "~gt;" (root XTEND
 * with the site, session and page; BLOCKS, the blocks shown; DLKS, the parameters of each dynamic link, an element named
 * after the link; DATACTXS, the values of the data contexts, an element named after the context, one L element per
 * object). A dynamic link posts that context back with the attribute
 * DLK set and a DLK element: its reference block (REF, NBLINES) or line (IDX) and its parameter values, ACURRENT and
 * AREFERENCE, each a list of L elements holding PARAM ID VAL. The server decodes XTDXML once more (URL encoding).
 */

var xtdDlkPrepared = null;
// The link xtdDoDlk last refused: the server puts xtdDoDlk in the onclick without "return", so the link's href
// (xtdDoSubmit) runs after a refusal and must not post it
var xtdDlkRefused = null;

/** Opens aUrl in the window named aName; returns false so that the link is not followed. */
function xtdOpenPopUp(aUrl, aName) {
	var wWin = window.open(aUrl, String(aName).replace(/\W/g, "_"), "resizable=yes,scrollbars=yes,width=900,height=650");
	if (wWin) wWin.focus();
	return false;
}

/** The Ajax calls of the page: updateId puts the answer of the Ajax URL aUrl into the element aId. */
var XTENDAJAX = {
	updateId: function(aId, aUrl, aAsync) {
		var wReq = new XMLHttpRequest();
		wReq.open("GET", aUrl, aAsync);
		wReq.onreadystatechange = function() {
			var wElt = document.getElementById(aId);
			if (wReq.readyState == 4 && wElt) wElt.innerHTML = wReq.responseText;
		};
		wReq.send(null);
	}
};

/** Shows (aShow true) or hides the element aId. */
function xtdSetDisplayId(aId, aShow) {
	var wElt = document.getElementById(aId);
	if (wElt) wElt.style.display = aShow ? "" : "none";
}

/** Shows or hides the content aId of a report, the image aImg showing TreeMinus (shown) or TreePlus (hidden) of aImgRoot. */
function xtdRptShowhide(aImg, aId, aImgRoot) {
	var wElt = document.getElementById(aId);
	if (!wElt) return;
	var wShow = wElt.style.display == "none";
	wElt.style.display = wShow ? "" : "none";
	if (aImg) aImg.src = aImgRoot + (wShow ? "TreeMinus.png" : "TreePlus.png");
}

/**
 * Prepares the dynamic link aDlk: its context in the field XTDXML of the form; posts the form when aSubmit is true
 * (inputs, lists), otherwise the link's href (xtdDoSubmit) posts it.
 * @param aElt the element clicked
 * @param aDlk id of the dynamic link
 * @param aProto 'http' or 'https' when the target page needs that protocol, else null
 * @param aBlk block of the link (REF), else null
 * @param aCtxId data context of the element, else null
 * @param aCtxIdx index of the object in the data context, else null
 * @param aAnchor anchor of the target page, else null
 * @param aEvent the event
 * @param aSubmit true to post the form now
 * @param aTagSuffix suffix of the ids of the element's data context
 * @param aForceReload true when the action is accepted on a page reloaded
 * @param aSelBlk block selected by the link, else null
 * @param aCheckWebFields true to check that the mandatory web fields are filled
 * @return false when the link can't be followed
 */
function xtdDoDlk(aElt, aDlk, aProto, aBlk, aCtxId, aCtxIdx, aAnchor, aEvent, aSubmit, aTagSuffix, aForceReload, aSelBlk, aCheckWebFields) {
	xtdDlkRefused = null;
	var wForm = xtdGetForm();
	var wDoc = xtdGetCtx();
	if (!wForm || !wDoc) return false;
	var wRoot = wDoc.documentElement;
	wRoot.setAttribute("DLK", aDlk);
	if (aForceReload) wRoot.setAttribute("ACCEPTRELOAD", "true");
	if (aSelBlk) wRoot.setAttribute("SELBLC", aSelBlk);
	xtdRemoveChildren(wRoot, "DLK");
	var wDlk = wRoot.appendChild(wDoc.createElement("DLK"));
	wDlk.setAttribute("ID", aDlk);
	var wBlock = aBlk ? xtdChildById(xtdChild(wRoot, "BLOCKS"), "BLOCK", aBlk) : null;
	if (aBlk) {
		wDlk.setAttribute("REF", aBlk);
		if (wBlock && wBlock.getAttribute("NBLINES")) wDlk.setAttribute("NBLINES", wBlock.getAttribute("NBLINES"));
	} else if (aCtxIdx != null) {
		wDlk.setAttribute("IDX", aCtxIdx);
	}

	// Values of the parameters of the link, from the data contexts
	var wDef = xtdChild(xtdChild(wRoot, "DLKS"), aDlk);
	var wCtxs = xtdChild(wRoot, "DATACTXS");
	if (wDef) {
		var wCur = null, wRef = null;
		for (var wParam = wDef.firstChild; wParam; wParam = wParam.nextSibling) {
			if (wParam.nodeType != 1) continue;
			var wId = wParam.getAttribute("ID"), wFld = wParam.getAttribute("FLD"), wBlk = (wParam.getAttribute("BLK") || "").toUpperCase();
			if (wParam.nodeName.toUpperCase() == "WEBPARAM") {
				if (aCheckWebFields && wParam.getAttribute("MANDAT") == "true" && !xtdFieldValue(wForm, wId)) {
					alert(wId + ": a value is required");
					xtdDlkRefused = aDlk;
					return false;
				}
				continue;
			}
			if (wBlk == "AREFERENCE") {
				var wRefCtx = wBlock ? wBlock.getAttribute("DATACTX") : aCtxId;
				var wLines = xtdChildren(xtdChild(wCtxs, wRefCtx), "L");
				if (!wRef) wRef = wDlk.appendChild(wDoc.createElement("AREFERENCE"));
				for (var i = 0; i < wLines.length; i++) {
					var wRefLine = xtdChildren(wRef, "L")[i] || wRef.appendChild(wDoc.createElement("L"));
					xtdAddParam(wDoc, wRefLine, wId, xtdText(xtdChild(wLines[i], wFld)));
				}
			} else {
				var wCtx = (wBlk == "" || wBlk == "ACURRENT") ? aCtxId : wBlk;
				var wIdx = (wBlk == "" || wBlk == "ACURRENT") && aCtxIdx != null ? aCtxIdx : 0;
				if (!wCur) wCur = wDlk.appendChild(wDoc.createElement("ACURRENT")).appendChild(wDoc.createElement("L"));
				xtdAddParam(wDoc, wCur, wId, xtdText(xtdChild(xtdChildren(xtdChild(wCtxs, wCtx), "L")[wIdx], wFld)));
			}
		}
	}

	var wXml = xtdGetField(wForm, "XTDXML");
	if (!wXml) {
		wXml = document.createElement("input");
		wXml.type = "hidden";
		wXml.name = "XTDXML";
		wForm.appendChild(wXml);
	}
	wXml.value = encodeURIComponent(new XMLSerializer().serializeToString(wDoc));
	if (aAnchor) wForm.setAttribute("data-xtdanchor", aAnchor);
	xtdDlkPrepared = aDlk;
	if (aSubmit) xtdDoSubmit(aDlk, aProto);
	return true;
}

/**
 * Posts the form XTENDFORM for the dynamic link aDlk (prepared by xtdDoDlk, or prepared here without parameters);
 * nothing when xtdDoDlk refused aDlk last.
 * @param aDlk id of the dynamic link
 * @param aProto 'http' or 'https' to post with that protocol, else null
 */
function xtdDoSubmit(aDlk, aProto) {
	var wForm = xtdGetForm();
	if (!wForm || xtdDlkRefused == aDlk) return;
	if (xtdDlkPrepared != aDlk && !xtdDoDlk(null, aDlk, null, null, null, null, null, null, false, "", false, null, false)) return;
	var wAction = wForm.getAttribute("action") || location.pathname;
	if (aProto) {
		var wAbs = /^[a-z]+:\/\//i.test(wAction) ? wAction : location.protocol + "//" + location.host + wAction;
		wAction = wAbs.replace(/^[a-z]+:/i, aProto + ":");
	}
	var wAnchor = wForm.getAttribute("data-xtdanchor");
	if (wAnchor) wAction = wAction.replace(/#.*$/, "") + "#" + wAnchor;
	wForm.setAttribute("action", wAction);
	xtdDlkPrepared = null;
	wForm.submit();
}

/** @return the first child element of aElt, null if none (the report banner is put before it). */
function xtdFirstChildElmt(aElt) {
	for (var wNode = aElt ? aElt.firstChild : null; wNode; wNode = wNode.nextSibling) {
		if (wNode.nodeType == 1) return wNode;
	}
	return null;
}

/** Inserts a new element aTag as the first child of aElt; returns it. */
function xtdInsertElmtFirst(aElt, aTag) {
	var wElt = document.createElement(aTag);
	aElt.insertBefore(wElt, aElt.firstChild);
	return wElt;
}

//------------------------------------------------------------------ tools

function xtdGetForm() {
	return document.forms["XTENDFORM"] || document.forms[0] || null;
}

// The remote context of the page, parsed
function xtdGetCtx() {
	var wSpan = document.getElementById("xtdctx");
	if (!wSpan) return null;
	var wText = (wSpan.textContent || wSpan.innerText || "").replace(/~lt;/g, "<").replace(/~gt;/g, ">");
	if (!/\S/.test(wText)) wText = "<XTEND/>";
	var wDoc = new DOMParser().parseFromString(wText, "text/xml");
	return wDoc.getElementsByTagName("parsererror").length ? null : wDoc;
}

function xtdGetField(aForm, aName) {
	for (var i = 0; i < aForm.elements.length; i++) {
		if (String(aForm.elements[i].name).toUpperCase() == aName.toUpperCase()) return aForm.elements[i];
	}
	return null;
}

function xtdFieldValue(aForm, aName) {
	var wField = xtdGetField(aForm, aName);
	return wField ? wField.value : "";
}

function xtdChildren(aParent, aTag) {
	var wList = [];
	for (var wNode = aParent ? aParent.firstChild : null; wNode; wNode = wNode.nextSibling) {
		if (wNode.nodeType == 1 && wNode.nodeName.toUpperCase() == String(aTag).toUpperCase()) wList.push(wNode);
	}
	return wList;
}

function xtdChild(aParent, aTag) {
	return aTag ? xtdChildren(aParent, aTag)[0] || null : null;
}

function xtdChildById(aParent, aTag, aId) {
	var wList = xtdChildren(aParent, aTag);
	for (var i = 0; i < wList.length; i++) {
		if (String(wList[i].getAttribute("ID")).toUpperCase() == String(aId).toUpperCase()) return wList[i];
	}
	return null;
}

function xtdRemoveChildren(aParent, aTag) {
	var wList = xtdChildren(aParent, aTag);
	for (var i = 0; i < wList.length; i++) aParent.removeChild(wList[i]);
}

function xtdText(aElt) {
	return aElt ? aElt.textContent : "";
}

function xtdAddParam(aDoc, aLine, aId, aValue) {
	var wParam = aLine.appendChild(aDoc.createElement("PARAM"));
	wParam.setAttribute("ID", aId);
	wParam.setAttribute("VAL", aValue);
}
