package xtend.util.js;

/**
 * jsBuild appends to the given buffer and returns it, or uses a new buffer when null is passed.
 */
public interface IXtdJsBuilder {
  
  
  /**
  * Ajoute le script JavaScript au buffer passe, ou a un nouveau buffer si null
  * @return StringBuilder
  */
   StringBuilder jsBuild(StringBuilder aBuf);
   
}
