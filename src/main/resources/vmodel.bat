java -cp . VModel
