/* Local copy served in place of https://mat1.gtimg.com/rain/bl20/json/53.js */
var rain_bl20_53 = {};
