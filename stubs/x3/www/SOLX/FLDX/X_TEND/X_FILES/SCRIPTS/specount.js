// Part of the X3 ERP stand-in (stubs/x3): server script of the page SPECIAL of SITEX (token SPECOUNT): the number of customers of the block BLKSPE and their total amount.
var wLines = XTD_CTX.getTokenBlock("BLKSPE").getLines();
var wNb = 0;
var wTotal = 0;
while (wLines.hasNext()) {
  var wLine = wLines.next();
  wNb++;
  wTotal += parseFloat(wLine.getField("CUSAMT"));
}
print("<span id=\"specount\">" + wNb + " customers, total " + wTotal.toFixed(2) + "</span>");
