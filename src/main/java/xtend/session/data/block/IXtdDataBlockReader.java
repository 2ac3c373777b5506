package xtend.session.data.block;

/**
 * Interface for reading a data block specific
 */
public interface IXtdDataBlockReader {

  public int size();

  /**
   * Reads the block at aIdx; size() gives how many can be read.
   */
  public CXtdDataBlock read(int aIdx);
  
}
