/*
 * Accumulates JavaScript statements in a buffer through the add methods and emits them as the body
 * of the parent's script element. Each call appends directly, so the emitted code follows the
 * order of the calls.
 */
package xtend.util.js;

import xtend.session.rsrc.CXtdSessRsrcManager;
import xtend.util.id.CXtdId;

/**
 * Bloc de code JavaScript
 */
public class CXtdJsBlockCode extends CXtdJsAbstractBlock {

  private static String JS_VAR = "var ";
  private static String JS_EOL = ";\n";
  private static String JS_NEW = "new ";
  private static CXtdId JS_GENERATED = new CXtdId<> ("xtdjsgen");  
  private static String JS_GENERATED_COM = "Generated Xtend JS";
  
  private StringBuilder pContent = new StringBuilder(128);  // de quoi déclarer la majorité des cas

  public CXtdJsBlockCode(CXtdId aId, String aComment) {
    super(aId,aComment,null);
  }
  

  /**
   * Writes `var name=value;` followed by a newline. With quote set the value is wrapped in single
   * quotes, and a null value becomes empty, giving for example `var a='';` when quoted.
   */
  public void addVar(String name, String value, boolean quote) {
    pContent.append(JS_VAR).append(name).append('=');

    if (quote) {
      pContent.append('\'');
    }

    if (value != null) {
      pContent.append(value);
    }

    if (quote) {
      pContent.append('\'');
    }
    pContent.append(JS_EOL);
  }

  /**
   * Declare une variable de type string
   */
  public void addVar(String name, String value) {
    addVar(name, value, true);
  }

  /**
   * Declare une variable de type booleen
   */
  public void addVar(String name, boolean value) {
    addVar(name, String.valueOf(value), false);
  }

  /**
   * Declare une variable de type entier
   */
  public void addVar(String name, int value) {
    // Unquoted, so addVar("n", 3) yields `var n=3;`.
    addVar(name, String.valueOf(value), false);
  }

  /**
   * Declare une variable 
   */
  public void addVarObject(String name, String aClass, Object... params) {
    // Builds the constructor call as text and stores it unquoted. For example, addVarObject("p",
    // "Point", 1, "a") gives `var p=new Point(1,"a");`, with String parameters in double quotes
    // and other parameters written through toString.
    StringBuilder wSb = new StringBuilder().append(JS_NEW).append(aClass).append('(');
    // A null parameter array produces an empty argument list, as in `new Point()`.
    if (params != null) {
      for (int i = 0; i < params.length; i++) {
        if (i != 0) {
          wSb.append(',');
        }
        Object wParam = params[i];
        // les string sont entourees de guillemets
        boolean wQuote = wParam instanceof String;
        if (wQuote) {
          wSb.append('"');
        }
        wSb.append(wParam.toString());
        if (wQuote) {
          wSb.append('"');
        }
      }
    }
    wSb.append(')');
    addVar(name, wSb.toString(), false);
  }
  
  
  /**
   * The code is appended as given with only a newline; no statement terminator is added.
   */
  public void addCode(String aCode) {
    pContent.append(aCode).append('\n');
  }
  
  public void addEOL(String aCode) {
    pContent.append(JS_EOL);
  }


  @Override
  public void jsBuildContent(StringBuilder aSB) {
    aSB.append(pContent);
  }
  
  //========================================= Methode static
  
  public static String getMainJS(CXtdSessRsrcManager aRsrcMgr) {
    // Uses the fixed generated id and comment and adds no content, so the result is an empty
    // script element preceded by the generated comment.
    CXtdJsBlockCode wJsBlock = new CXtdJsBlockCode(JS_GENERATED, JS_GENERATED_COM);
    return wJsBlock.toJs(1024);
  }
  
}
